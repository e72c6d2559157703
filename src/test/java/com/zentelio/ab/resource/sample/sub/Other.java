package com.zentelio.ab.resource.sample.sub;

/** A class in a sub-package of the target project (its source is written by the test). */
public class Other {
}
