package com.a3733.gamebox.bean;

/**
 * A game of the box. It is the game the cloud plugin reads back from JSON, with what the box adds.
 */
public class BeanGame extends com.a3733.plugin.cloud.bean.BeanGame {
}
