package com.welrebex.Src.Sdk;

import android.app.Activity;
import android.os.Bundle;

import com.welrebex.Src.Interface.BiCallBack;
import com.welrebex.Src.Sdk.Enum.SdkEvent;

public interface SdkInterface {
    void onCreate(Bundle savedInstanceState, Activity activity, BiCallBack<SdkEvent, String> listener);
}
