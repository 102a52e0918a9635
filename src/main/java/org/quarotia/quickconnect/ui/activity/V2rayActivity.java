/*
 * Supplies the V2Ray-specific hooks of BaseVPNActivity: it restores the saved service id and loads
 * server info in a lifecycle-bound coroutine, broadcasts command 4 within this package, and shows
 * the chosen country's name and flag.
 */
package org.quarotia.quickconnect.ui.activity;

import android.content.Intent;

import androidx.lifecycle.LifecycleOwnerKt;

import com.blankj.utilcode.util.SPUtils;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import runtime.Utils;

import java.io.Serializable;

import activitytasks.ServiceInfoTask;

import org.quarotia.quickconnect.viewmodel.MainViewModel;

import org.quarotia.quickconnect.R;

public final class V2rayActivity extends BaseVPNActivity<MainViewModel> {

    @Override
    public final void loadServiceId() {
        // -1 when no id has been saved.
        defaultId = SPUtils.getInstance().getInt("service_id", -1);
        // Launched on the lifecycle scope, so the task is cancelled when the activity is
        // destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ServiceInfoTask(this));
    }

    @Override
    public final void sendServiceBroadcast() {
        try {
            Intent intent = new Intent();
            intent.setAction("com.v2ray.ang.action.service");
            // Limits delivery to receivers in this app.
            intent.setPackage("org.quarotia.quickconnect");
            intent.putExtra("key", 4);
            intent.putExtra("content", (Serializable) "");
            this.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void init() {

    }

    @Override
    public final void showCountry(String country) {
        Intrinsics.checkNotNullParameter(country, "country");
        this.getBinding().countryName.setText(country);
        // A country with no flag bitmap falls back to the generic server drawable.
        if (Utils.loadFlag(country) == null) {
            this.getBinding().countryFlag.setImageResource(R.drawable.fast_server);
        } else {
            this.getBinding().countryFlag.setImageBitmap(Utils.loadFlag(country));
        }
    }

}
