/*
 * Contract for a location provider. It is set up with init, started with start, queried through
 * getLocation and isRunning, and observed through LocationCallback listeners added and removed
 * with addListener and removeListener. RESULT is the outcome passed to those listeners, and each
 * constant carries an int status.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import android.content.Context;

import com.velviria.almanac.modelnterface.module.weather.callback.LocationCallback;

public interface ILocationClient {
     //定位结果
    enum RESULT{
        /** 定位成功 */
        SUCCESS(200),
        /** 定位失败(超时) */
        TIMEOUT(503),
        /** 定位失败 */
        FAIL(0),
        /** 定位失败（无效的） */
        INVALID(-1);

        private int status;

        /**
         * Default constructor
         * @param status int RESULT
         */
        RESULT(int status) {
            this.status = status;
        }

        /**
         * 以整型返回定位结果
         * @return status
         */
        public int toValue() {
            return status;
        }

        /**
         * 根据整型构造定位结果
         * @return RESULT
         */
        public static RESULT valueOf(int status) {
            // Any code other than 200, 503 or 0 maps to INVALID. So valueOf(404) gives INVALID,
            // and calling toValue on that result gives -1, not 404.
            if(200 == status){
                return SUCCESS;
            }else if(503 == status){
                return TIMEOUT;
            }else if(0 == status){
                return FAIL;
            }

            return INVALID;
        }

        @Override
        public String toString(){
            String res = "";
            // Unknown codes print with their number. The INVALID constant itself prints as
            // INVALID(-1) because its status is -1.
            if(200 == status){
                res = "SUCCESS";
            }else if(503 == status){
                res = "TIMEOUT";
            }else if(0 == status){
                res = "FAIL";
            }else{
                res = "INVALID(" + status + ")";
            }
            return res;
        }
    }

    /**
     * 初始化获取定位服务,请实现类对该对象进行实现
     * @param context
     */
    void init(Context context);

    /**
     * 获取定位信息，请实现类对该方法进行实现
     */
    ILocation getLocation();

    /**
     * 添加监听地址修改回调，请实现类对该方法进行实现
     * @param callback
     */
    void addListener(LocationCallback callback);

    /**
     * 删除正在监听的地址修改回调，请实现类对该方法进行实现
     * @param callback
     */
    void removeListener(LocationCallback callback);

    /**
     * 启动定位，请实现类对该方法进行实现
     * @param context
     */
    void start(Context context);

    /**
     * 判断当前接口实现类是否在运行，请实现类对该方法进行实现
     */
    boolean isRunning();
}
