/*
 * Keeps one domain setting, a DomainInfoBean, as JSON in the cache under a fixed key and mirrors
 * it in memory. init first compares the saved copy of the built-in default with the current
 * default and drops the cached setting when they differ. It then loads the cached value, or falls
 * back to the default and writes it back. setDomainInfo stores a new value, clears the clean flag
 * and reloads. makeStatusClean only writes the flag, so hasDefaultDomain turns false at the next
 * init, while getDomainInfo keeps returning the last loaded bean.
 */
package com.quanelor.domain.provider;

import android.content.Context;

import com.quanelor.cmc.bean.DomainInfoBean;
import com.quanelor.cmc.provider.IDomainConfigProvider;

import unnamed.CacheUtils;
import unnamed.Logger2;
import com.blankj.utilcode.util.GsonUtils;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/domain/domain")
public class DomainConfigProvider implements IDomainConfigProvider {

  private static final String TAG = "DomainConfigProvider";

  private Context context;
  private DomainInfoBean defaultDomain;
  private boolean hasDefaultDomain;
  private String defaultDomainString;

  private static final String CACHE_KEY = "default_domain_config_key";
  private static final String CACHE_CLEAN_STATUS_KEY = "domain_config_clean_status";

  /**
   * 启动时与默认配置比较，如果不一致，则清除缓存的配置。
   */
  private static final String CACHE_ASSETS_CONFIG_KEY = "assets_default_domain_config_key";

  @Override
  public void init(Context context) {
    this.context = context;
    // This must run before refreshData so that a changed default has already removed the stale
    // cached setting before it is read.
    checkAssetConfig();
    refreshData();
  }

  private void checkAssetConfig() {
    String defaultStr = CacheUtils.getString(CACHE_ASSETS_CONFIG_KEY, null);
    // Null means nothing was saved yet, and any text other than the current default JSON means the
    // default changed. Only then is the cached setting removed and the new default saved.
    if (defaultStr != null && defaultStr.equals(getDefaultConfig())) {
      return;
    }

    // 配置发生变化，清除缓存
    CacheUtils.remove(CACHE_KEY);
    CacheUtils.putString(CACHE_ASSETS_CONFIG_KEY, getDefaultConfig());
  }

  private void refreshData() {
    // While the clean flag is set nothing is parsed, and defaultDomain keeps whatever it held
    // before, possibly null.
    if (isStatusIsClean()) {
      hasDefaultDomain = false;
      return;
    }
    try {
      // 优先读取动态编辑的值
      String configContent = CacheUtils.getString(CACHE_KEY, null);
      if (configContent == null) {
        // 使用默认的配置
        this.defaultDomainString = getDefaultConfig();
        this.defaultDomain = GsonUtils.fromJson(defaultDomainString, DomainInfoBean.class);
        // Writing the default back means later loads take the else branch with the same JSON.
        CacheUtils.putString(CACHE_KEY, defaultDomainString);
      } else {
        this.defaultDomainString = configContent;
        this.defaultDomain = GsonUtils.fromJson(configContent, DomainInfoBean.class);
      }
      hasDefaultDomain = true;
    } catch (Exception e) {
      // On a parse failure hasDefaultDomain is false and defaultDomain keeps its earlier value,
      // though defaultDomainString has already been replaced.
      Logger2.error(TAG, e.getMessage());
      hasDefaultDomain = false;
    }
  }

  private String getDefaultConfig() {
    DomainInfoBean domainInfoBean = new DomainInfoBean();
    domainInfoBean.setUrl("http://www.cloud.example");
    return GsonUtils.toJson(domainInfoBean);
  }

  @Override
  public boolean hasDefaultDomain() {
    return hasDefaultDomain;
  }

  @Override
  public DomainInfoBean getDomainInfo() {
    return defaultDomain;
  }

  @Override
  public void setDomainInfo(DomainInfoBean domainInfoBean) {
    CacheUtils.putString(CACHE_KEY, GsonUtils.toJson(domainInfoBean));
    // The flag is cleared before reloading; otherwise refreshData would return early and the new
    // value would not reach memory.
    setCleanStatus(false);
    refreshData();
  }

  @Override
  public boolean isDomainInfoComplete() {
    // The bean is null until a load succeeds. Exceptions from isDataComplete are logged and count
    // as incomplete.
    if (defaultDomain == null) {
      return false;
    }
    try {
      return defaultDomain.isDataComplete();
    } catch (Exception e) {
      Logger2.error(TAG, e.getMessage());
      return false;
    }
  }

  @Override
  public void makeStatusClean() {
    setCleanStatus(true);
  }

  private boolean isStatusIsClean() {
    // A missing key defaults to the text false. parseBoolean is true only for true in any letter
    // case, so any other stored text counts as not clean.
    return Boolean.parseBoolean(CacheUtils.getString(CACHE_CLEAN_STATUS_KEY, String.valueOf(false)));
  }

  private void setCleanStatus(boolean status) {
    CacheUtils.putString(CACHE_CLEAN_STATUS_KEY, String.valueOf(status));
  }

}
