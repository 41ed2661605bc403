package com.bralerix.ui;

/**
 * Plain screen: shows its title.
 */
public class SettingsActivity extends PlainActivity {
}
