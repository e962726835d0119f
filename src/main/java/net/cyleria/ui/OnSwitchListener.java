package net.cyleria.ui;

/**
 * Told when the user turns a {@link MySwitchButton} on or off.
 */
public interface OnSwitchListener {

    void onSwitched(boolean isSwitchOn);
}
