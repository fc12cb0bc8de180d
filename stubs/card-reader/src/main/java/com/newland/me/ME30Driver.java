package com.newland.me;

/**
 * Stand-in for the ME30 card reader's driver (stubs/card-reader): the same stand-in as ME3xDriver.
 */
public class ME30Driver extends ME3xDriver {
}
