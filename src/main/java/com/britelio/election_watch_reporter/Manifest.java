package com.britelio.election_watch_reporter;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Permission names declared by the app, generated from its manifest.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.britelio.election_watch_reporter.permission.C2D_MESSAGE";
    }
}
