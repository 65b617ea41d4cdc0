/*
 * Holds the custom permission name used for C2DM push messages.
 */
package com.valvivik.ski360_Tignes;

/** Permission for C2DM messages */
public final class Manifest { 
    public static final class permission {
        public static final String C2D_MESSAGE="com.valvivik.ski360_Tignes.permission.C2D_MESSAGE";
    }            
   }
