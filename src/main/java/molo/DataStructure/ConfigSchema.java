/*
 * Keeps 21 string settings in a list indexed by config ID. resetDefaults fills the list with each
 * ID's default, and validateOrDefault checks a candidate value against that ID's pattern, falling
 * back to the value currently stored. The fallback reads the list, so it must hold an entry at an
 * ID before an invalid value for that ID is checked. That means resetDefaults, or a subclass that
 * fills the list, has to run first.
 */
package molo.DataStructure;

import java.util.ArrayList;
import java.util.List;

public abstract class ConfigSchema {
    /**
     * Untyped list of String values, where index i holds the setting for config ID i.
     */
    protected List settings = new ArrayList();

    /**
     * Number of config IDs; resetDefaults fills indices from 0 up to this count minus one.
     */
    protected int settingCount;

    public ConfigSchema() {
        settingCount = 21;
    }

    /**
     * Most IDs accept one character from a small set. IDs 2, 15, 17 and 20 accept one or more
     * digits, and ID 8 accepts either -1 or a single digit. IDs outside 0 to 20 skip the check and
     * are returned unchanged without touching the list. configValue must be non-null.
     */
    protected final String validateOrDefault(int configID, String configValue) {
        boolean valid = true;
        switch (configID) {
            case 0:
                valid = configValue.matches("[0,1]");
                break;
            case 1:
                valid = configValue.matches("[0,1]");
                break;
            case 2:
                valid = configValue.matches("[\\d]+");
                break;
            case 3:
                valid = configValue.matches("[0,1]");
                break;
            case 4:
                valid = configValue.matches("[0,1]");
                break;
            case 5:
                valid = configValue.matches("[0,1]");
                break;
            case 6:
                valid = configValue.matches("[0,1]");
                break;
            case 7:
                valid = configValue.matches("[0,1]");
                break;
            case 8:
                valid = configValue.matches("-1|[\\d]");
                break;
            case 9:
                valid = configValue.matches("[0,1,2,3]");
                break;
            case 10:
                valid = configValue.matches("[0,1]");
                break;
            case 11:
                valid = configValue.matches("[0,1,2]");
                break;
            case 12:
                valid = configValue.matches("[0,1]");
                break;
            case 13:
                valid = configValue.matches("[0,1]");
                break;
            case 14:
                valid = configValue.matches("[0,1]");
                break;
            case 15:
                valid = configValue.matches("[\\d]+");
                break;
            case 16:
                valid = configValue.matches("[0,1]");
                break;
            case 17:
                valid = configValue.matches("[\\d]+");
                break;
            case 18:
                valid = configValue.matches("[0,1]");
                break;
            case 19:
                valid = configValue.matches("[0,1]");
                break;
            case 20:
                valid = configValue.matches("[\\d]+");
                break;
            default:
                break;
        }

        // Example: ID 9 with value 5 fails its pattern, so the stored value comes back, which is 1
        // after resetDefaults. ID 2 with value 42 passes and is returned as given.
        if(!valid)
            configValue = (String) settings.get(configID);
        return configValue;
    }

    protected final void resetDefaults() {
        // Clearing first keeps each index equal to its ID on repeated calls. The switch covers
        // only IDs 0 to 20, so a larger settingCount adds nothing past index 20.
        settings.clear();
        for (int i = 0; i < settingCount; i++) {
            switch (i) {
                case 0:
                    settings.add("1");
                    break;
                case 1:
                    settings.add("1");
                    break;
                case 2:
                    settings.add("0");
                    break;
                case 3:
                    settings.add("1");
                    break;
                case 4:
                    settings.add("1");
                    break;
                case 5:
                    settings.add("1");
                    break;
                case 6:
                    settings.add("1");
                    break;
                case 7:
                    settings.add("1");
                    break;
                case 8:
                    settings.add("0");
                    break;
                case 9:
                    settings.add("1");
                    break;
                case 10:
                    settings.add("1");
                    break;
                case 11:
                    settings.add("0");
                    break;
                case 12:
                    settings.add("0");
                    break;
                case 13:
                    settings.add("1");
                    break;
                case 14:
                    settings.add("0");
                    break;
                case 15:
                    settings.add("");
                    break;
                case 16:
                    settings.add("1");
                    break;
                case 17:
                    settings.add("0");
                    break;
                case 18:
                    settings.add("0");
                    break;
                case 19:
                    settings.add("0");
                    break;
                case 20:
                    settings.add("0");
                    break;
                default:
                    break;
            }
        }
    }
}
