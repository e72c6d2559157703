package com.zentelio.cr.config;

/** Implemented by objects that take configuration events. */
public interface IConfig {

  void processConfigEvent(String[] params);
}
