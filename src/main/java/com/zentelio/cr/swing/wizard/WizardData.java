package com.zentelio.cr.swing.wizard;

import java.util.HashMap;

/** The values that the steps of one wizard share, by key (null values allowed). */
public class WizardData extends HashMap {
}
