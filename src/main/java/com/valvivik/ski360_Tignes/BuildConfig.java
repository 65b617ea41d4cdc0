package com.valvivik.ski360_Tignes;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
