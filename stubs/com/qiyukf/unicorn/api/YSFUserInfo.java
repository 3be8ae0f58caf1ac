// Stand-in for the Qiyu customer service SDK (not served): user info passed to the service.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
