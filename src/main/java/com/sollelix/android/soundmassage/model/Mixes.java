package com.sollelix.android.soundmassage.model;

/**
 * A mix: all its items play together, each at its own volume.
 */
public class Mixes extends Medialist<MixesItem> {
}
