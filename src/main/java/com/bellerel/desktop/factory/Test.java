/*
 * Entry point whose main method does nothing but call Bootstrap.run with no arguments.
 */
package com.bellerel.desktop.factory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Test {

    private static final Logger log = LoggerFactory.getLogger(Test.class);

    public static void main(String[] args) {
        Bootstrap.run();
    }
}
