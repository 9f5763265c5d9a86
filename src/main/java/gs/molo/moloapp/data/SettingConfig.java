/*
 * Keeps the inherited settings list in step with one shared preference string under
 * "MoloApp"/"SettingConfig", stored as the values joined by commas in index order. The constructor
 * loads at once: defaults are restored, the stored string is split back over them, and the merged
 * list is written back. Each setter passes one index through validateOrDefault and rewrites the
 * whole string; getters read a fixed index and cast it to String.
 */
package gs.molo.moloapp.data;

import android.content.Context;

import gs.molo.moloapp.model.HandlerDispatcher;

import java.util.List;

import molo.DataStructure.ConfigSchema;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;

public final class SettingConfig extends ConfigSchema {
    HandlerDispatcher model = null;

    public SettingConfig(HandlerDispatcher model) {
	super();
	this.model = model;
	loadSettings();
    }

    public final void loadSettings() {
	resetDefaults();
	// MODE_MULTI_PROCESS makes Android reload the preference file, so a value written by another
	// process is seen here.
	String data = AppUtils.readPreference(OfflineService.instance, "MoloApp", "SettingConfig", "", Context.MODE_MULTI_PROCESS).toString();
	if (!data.equals("")) {
	    // split drops trailing empty strings, so "a,b,," fills only indices 0 and 1 and later
	    // indices keep their defaults, while "a,,b" sets index 1 to "".
	    String[] lines = data.split(",");
	    int compIndex = 0;
	    for (String line : lines) {
		settings.set(compIndex++, line);
	    }
	}
	// Saving right after loading stores the defaults for any index the stored string did not
	// reach.
	saveSettings();
    }

    private void saveSettings() {
	StringBuilder sb = new StringBuilder();

	for (String thisConfig : (List<String>) settings) {
	    // A comma goes in only once the builder already holds text, so no leading separator is
	    // written.
	    sb.append(sb.length() == 0 ? "" : ",");
	    sb.append(thisConfig);
	}

	AppUtils.putPreference(OfflineService.instance, "MoloApp", "SettingConfig", sb.toString(), Context.MODE_MULTI_PROCESS);
    }

    private void setValueByIndex(int index, String value) {
	// Every single change rewrites the full string, not just this index.
	settings.set(index, this.validateOrDefault(index, value));
	saveSettings();
    }

    public final void resetSettings() {
	// Clearing the stored string first makes loadSettings skip parsing, so only the defaults are
	// kept and saved.
	AppUtils.putPreference(OfflineService.instance, "MoloApp", "SettingConfig", "", Context.MODE_MULTI_PROCESS);
	loadSettings();
    }

    public final void setSetting1(String item) {
	setValueByIndex(1, item);
    }

    public final List getSettings() {
	// Returns the list itself, so edits made through it skip validation and are persisted only by
	// the next setter or load.
	return this.settings;
    }

    public final void setSetting2(String item) {
	setValueByIndex(2, item);
    }

    /** "1" closes the lock-screen message pop-up on any touch; index 12, off by default. */
    public final String getTouchToClose() {
	return (String) this.settings.get(12);
    }

    public final String getSetting1() {
	return (String) this.settings.get(1);
    }

    public final void setSetting17(String item) {
	setValueByIndex(17, item);
    }

    public final String getSetting2() {
	return (String) this.settings.get(2);
    }

    public final void setSetting20(String item) {
	setValueByIndex(20, item);
    }

    public final String getSetting17() {
	return (String) this.settings.get(17);
    }

    public final void setSetting6(String item) {
	setValueByIndex(6, item);
    }

    public final String getSetting20() {
	return (String) this.settings.get(20);
    }

    public final void setSetting7(String item) {
	setValueByIndex(7, item);
    }

    public final String getSetting6() {
	return (String) this.settings.get(6);
    }

    public final void setSetting18(String item) {
	setValueByIndex(18, item);
    }

    public final String getSetting7() {
	return (String) this.settings.get(7);
    }

    public final void setSetting19(String item) {
	setValueByIndex(19, item);
    }

    public final String getSetting18() {
	return (String) this.settings.get(18);
    }

    public final void setSetting4(String item) {
	setValueByIndex(4, item);
    }

    public final String getSetting19() {
	return (String) this.settings.get(19);
    }

    public final void setSetting10(String item) {
	setValueByIndex(10, item);
    }

    public final String getSetting4() {
	return (String) this.settings.get(4);
    }

    public final void setSetting8(String item) {
	setValueByIndex(8, item);
    }

    public final String getSetting10() {
	return (String) this.settings.get(10);
    }

    public final void setSetting9(String item) {
	setValueByIndex(9, item);
    }

    public final String getSetting8() {
	return (String) this.settings.get(8);
    }

    public final String getSetting9() {
	return (String) this.settings.get(9);
    }
}
