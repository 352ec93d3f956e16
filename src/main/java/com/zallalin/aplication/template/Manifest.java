/*
 * Holds the C2D_MESSAGE permission name as a compile-time constant nested under permission.
 */
package com.zallalin.aplication.template;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.SecretFileLockerPrivateVaultAppVision.permission.C2D_MESSAGE";
    }
}
