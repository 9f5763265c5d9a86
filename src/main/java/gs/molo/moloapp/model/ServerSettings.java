/*
 * Holds the server flags word in one shared ServerFlag instance.
 */
package gs.molo.moloapp.model;

/**
 * Settings the server sends with the full sync (8,20): its flags word.
 */
public final class ServerSettings {

    public final ServerFlag serverFlag = new ServerFlag();

    public static final class ServerFlag {
        /**
         * Volatile, so a value set on one thread is seen on others without locking.
         */
        private volatile char value;

        public void set(char value) {
            this.value = value;
        }

        public char get() {
            return value;
        }
    }
}
