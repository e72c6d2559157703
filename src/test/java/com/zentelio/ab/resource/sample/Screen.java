package com.zentelio.ab.resource.sample;

/** A class of the target project that the Resource Wizard resources (its source is written by the test). */
public class Screen {
}
