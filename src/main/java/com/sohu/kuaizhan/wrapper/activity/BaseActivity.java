/*
 * Gives activities shortcuts to start another activity by class, optionally finishing the current
 * one right after starting it.
 */
package com.sohu.kuaizhan.wrapper.activity;

import android.app.Activity;
import android.content.Intent;

public class BaseActivity extends Activity {
    public void goActivity(Class<?> cls) {
        Intent toActivity = new Intent(this, cls);
        startActivity(toActivity);
    }

    public void goActivityAndFinish(Class<?> cls) {
        goActivity(cls);
        finish();
    }

}
