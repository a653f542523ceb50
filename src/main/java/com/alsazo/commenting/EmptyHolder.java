/*
 * Package-private class that declares no members.
 */
package com.alsazo.commenting;

class EmptyHolder {
}
