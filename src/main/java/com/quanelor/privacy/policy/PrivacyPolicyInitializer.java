/*
 * App Startup initializer that runs RouteInitManager's eager route setup and returns the shared
 * manager as its result. It declares no dependencies, so App Startup does not need to run other
 * initializers first.
 */
package com.quanelor.privacy.policy;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import com.google.common.collect.Lists;

import java.util.List;

import unnamed.RouteInitManager;

public class PrivacyPolicyInitializer implements Initializer<RouteInitManager> {

    @NonNull
    @Override
    public RouteInitManager create(@NonNull Context context) {
        RouteInitManager manager = RouteInitManager.getInstance();
        manager.initEagerRoutes();
        return manager;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Lists.newArrayList();
    }
}
