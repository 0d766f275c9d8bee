/*
 * Holds the IM connection settings as an IMConfigBean, stored as JSON in the cache and mirrored in
 * memory. init compares the saved built-in default with the one built now, and removes the cached
 * settings if they differ. It then loads them, using and saving the built-in default when nothing
 * is cached. setConfig saves new settings, clears the clean flag and reloads. makeStatusClean only
 * writes the flag, which makes the next init leave hasDefaultConfig false without parsing
 * anything.
 */
package com.quanelor.domain.provider;

import android.content.Context;

import com.quanelor.cmc.bean.IMConfigBean;
import com.quanelor.cmc.provider.IIMConfigProvider;

import unnamed.CacheUtils;
import unnamed.Logger2;
import com.blankj.utilcode.util.GsonUtils;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/domain/im")
public class IMConfigProvider implements IIMConfigProvider {

  private static final String TAG = "IMConfigProvider";

  private Context context;
  private IMConfigBean defaultIMConfig;
  private boolean hasDefaultIMConfig;
  private String defaultIMConfigString;

  private static final String CACHE_CONFIG_KEY = "default_im_config_key";
  private static final String CACHE_CLEAN_STATUS_KEY = "im_config_clean_status";

  /**
   * 启动时与默认配置比较，如果不一致，则清除缓存的配置。
   */
  private static final String CACHE_ASSETS_CONFIG_KEY = "assets_default_im_config_key";

  @Override
  public void init(Context context) {
    this.context = context;
    // The order matters: the default check may remove the cached settings, and refreshData must
    // see that removal.
    checkAssetConfig();
    refreshData();
  }

  private void checkAssetConfig() {
    String defaultStr = CacheUtils.getString(CACHE_ASSETS_CONFIG_KEY, null);
    // Because the JSON strings are compared, a change to any field built in getDefaultConfig, such
    // as the port, counts as a new default and discards the cached settings.
    if (defaultStr != null && defaultStr.equals(getDefaultConfig())) {
      return;
    }

    // 配置发生变化，清除缓存
    CacheUtils.remove(CACHE_CONFIG_KEY);
    CacheUtils.putString(CACHE_ASSETS_CONFIG_KEY, getDefaultConfig());
  }

  private void refreshData() {
    // In clean state loading is skipped, and getConfig still returns the bean from the last
    // successful load, or null.
    if (isStatusIsClean()) {
      hasDefaultIMConfig = false;
      return;
    }
    try {
      // 优先读取动态编辑的值
      String configContent = CacheUtils.getString(CACHE_CONFIG_KEY, null);
      if (configContent == null) {
        // 使用默认的配置
        this.defaultIMConfigString = getDefaultConfig();
        this.defaultIMConfig = GsonUtils.fromJson(defaultIMConfigString, IMConfigBean.class);
        // Saving the default makes it the cached value that a later setConfig overwrites.
        CacheUtils.putString(CACHE_CONFIG_KEY, defaultIMConfigString);
      } else {
        this.defaultIMConfigString = configContent;
        this.defaultIMConfig = GsonUtils.fromJson(configContent, IMConfigBean.class);
      }
      hasDefaultIMConfig = true;
    } catch (Exception e) {
      // If the JSON cannot be parsed, hasDefaultIMConfig becomes false, while
      // defaultIMConfigString may already hold the text that failed.
      Logger2.error(TAG, e.getMessage());
      hasDefaultIMConfig = false;
    }
  }

  private String getDefaultConfig() {
    // The default JSON is rebuilt on each call, and its exact text is what checkAssetConfig
    // compares.
    IMConfigBean imConfigBean = new IMConfigBean();
    imConfigBean.setProtocol("tcp");
    imConfigBean.setPort(9903);
    imConfigBean.setServerIp("203.0.113.10");
    imConfigBean.setServerRootUrl("http://203.0.113.10:7088/im/");
    return GsonUtils.toJson(imConfigBean);
  }

  @Override
  public IMConfigBean getConfig() {
    return defaultIMConfig;
  }

  @Override
  public void setConfig(IMConfigBean config) {
    CacheUtils.putString(CACHE_CONFIG_KEY, GsonUtils.toJson(config));
    // The flag must be cleared first, or refreshData would return at once and skip the new
    // settings.
    setCleanStatus(false);
    refreshData();
  }

  @Override
  public boolean hasDefaultConfig() {
    return hasDefaultIMConfig;
  }

  @Override
  public void makeStatusClean() {
    setCleanStatus(true);
  }

  private boolean isStatusIsClean() {
    // With no saved flag the default text false parses to false. Only the text true, in any letter
    // case, counts as clean.
    return Boolean.parseBoolean(CacheUtils.getString(CACHE_CLEAN_STATUS_KEY, String.valueOf(false)));
  }

  private void setCleanStatus(boolean status) {
    CacheUtils.putString(CACHE_CLEAN_STATUS_KEY, String.valueOf(status));
  }

}
