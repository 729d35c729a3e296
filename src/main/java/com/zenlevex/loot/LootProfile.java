package com.zenlevex.loot;

/** Independent source intensity and rolled-quality profiles. */
public enum LootProfile { NORMAL, ELITE, BOSS }
