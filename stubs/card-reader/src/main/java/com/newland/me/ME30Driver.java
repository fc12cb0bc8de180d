/*
 * Stand-in for the ME30 card reader's driver (stubs/card-reader): the same stand-in as ME3xDriver.
 */
package com.newland.me;

public class ME30Driver extends ME3xDriver {
}
