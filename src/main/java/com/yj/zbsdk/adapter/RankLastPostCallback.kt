/*
 * Answers the rank reward claim sent from ZB_RankLastAdapter by posting RANK_LAST on EventBus.
 */
package com.yj.zbsdk.adapter

import android.annotation.SuppressLint
import app.task.url.lib.http.callback.ResponseCallback
import app.task.url.lib.http.callback.ResponseData
import com.yj.zbsdk.core.utils.EventBus
import org.json.JSONException
import org.json.JSONObject

class RankLastPostCallback : ResponseCallback<String>() {
    @SuppressLint("SetTextI18n")
    @Throws(JSONException::class)
    override fun onResponse(response: ResponseData<String, String>) {
        // A body that isn't a JSON object throws JSONException here, so RANK_LAST is then not
        // posted.
        JSONObject(response.succeed())
        EventBus.get().post("RANK_LAST", "")
    }
}
