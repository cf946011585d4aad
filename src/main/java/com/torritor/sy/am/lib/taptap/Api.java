/*
 * Retrofit service created against ReqServer.SY_SERVER through SyGlobalUtils; auth posts a
 * TapTapAuthReq as the request body and yields a SyResp wrapping TapTapAuthResp.
 */
package com.torritor.sy.am.lib.taptap;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.http.ReqServer;
import com.torritor.sy.sdk.core.http.SyResp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Api {

    static Api create(){
        return SyGlobalUtils.syUtil().create(ReqServer.SY_SERVER, Api.class);
    }

    @POST("third-service/thirdlogin/45")
    Call<SyResp<TapTapAuthResp>> auth(@Body TapTapAuthReq req);

}
