/*
 * Keeps a service name and a config file name together with a ConfigMgr opened on that file.
 * Setting a non-null config name resolves it to an absolute path through AppHelper and replaces
 * the ConfigMgr.
 */
package com.zentelio.ab.config;

import com.zentelio.ab.AppHelper;
import com.zentelio.cr.config.ConfigMgr;

public class ConfigHolder
{
  private String configName;
  private String serviceName;
  private ConfigMgr configMgr;

  public ConfigHolder(String className, String configName)
  {
    serviceName = className;
    setConfigName(configName);
  }

  public String getConfigName() {
    return configName; 
  }

  public void setConfigName(String newConfigName) {
    configName = newConfigName;
    // A null name leaves configMgr as it was, so a holder built with a null name has no ConfigMgr
    // until a name is set.
    if (configName != null) {
      configName = AppHelper.getAbsoluteConfigFile(configName);
      configMgr = new ConfigMgr(configName, false, true); 
    }
  }

  public void setServiceName(String newServiceName) {
    serviceName = newServiceName; 
  }

  public String getServiceName() {
    return serviceName; 
  }

  public ConfigMgr getConfigMgr() {
    return configMgr; 
  }
}
