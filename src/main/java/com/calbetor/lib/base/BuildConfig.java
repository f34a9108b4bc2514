package com.calbetor.lib.base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
