/*
 * A single hook for work that runs when the application is created.
 */
package com.sohu.kuaizhan.wrapper.statistics;

/**
 * 应用生命周期回调
 */
public interface AppLifeCycleCallback {
    void onApplicationCreate();
}
