package com.zentelio.cr.business;

import java.io.Serializable;

/** The root class of the point of sale's business objects, to which business rules are assigned. */
public class BusinessObject implements Serializable {
}
