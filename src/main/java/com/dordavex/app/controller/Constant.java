package com.dordavex.app.controller;

import com.dordavex.app.model.IntString;

public class Constant {

    /**
     * Video types: a CHANNEL video is played as a playlist, a PUBLIC one by its id.
     */
    public static final String CHANNEL = "channel", PUBLIC = "public";

    /**
     * The shop region used when the user has picked none: India.
     */
    public static IntString getDefaultCountry() {
        return new IntString("IND", "India");
    }
}
