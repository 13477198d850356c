/*
 * Exposes a single permission name string as a constant inside a nested permission class.
 */
package com.example.groceryecom;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.samplestore.ecom.permission.C2D_MESSAGE";
    }
}
