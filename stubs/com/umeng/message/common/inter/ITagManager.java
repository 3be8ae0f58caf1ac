// Stand-in for the Umeng push SDK (not served): tag result type.
package com.umeng.message.common.inter;

public interface ITagManager {

    String SUCCESS = "ok";

    class Result {
        public String status;

        public Result(String status) {
            this.status = status;
        }
    }
}
