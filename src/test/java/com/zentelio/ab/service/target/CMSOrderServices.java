package com.zentelio.ab.service.target;

import java.util.Date;

/** A target project's service for the service tests: abstract methods with and without parameters. */
public abstract class CMSOrderServices {
  public abstract String[] listOrders() throws Exception;

  public abstract Date findOrderDate(String orderId, int store) throws Exception;

  public abstract void cancelOrder(String orderId) throws Exception;
}
