/*
 * Stand-in for the K21 card reader's driver (stubs/card-reader): the same stand-in as ME3xDriver.
 */
package com.newland.me;

public class K21Driver extends ME3xDriver {
}
