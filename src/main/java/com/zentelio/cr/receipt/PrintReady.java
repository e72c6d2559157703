package com.zentelio.cr.receipt;

import java.io.Serializable;

/**
 * One piece of receipt output as it was sent to a printer station, kept for export.
 */
public class PrintReady implements Serializable {
  private int station;
  private String data;

  public PrintReady(int station, String data) {
    this.station = station;
    this.data = data;
  }

  public int getStation() {
    return station;
  }

  public String getData() {
    return data;
  }
}
