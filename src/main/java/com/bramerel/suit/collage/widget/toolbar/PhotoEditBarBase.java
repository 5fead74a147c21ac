/*
 * Abstract type that declares no fields or methods of its own.
 */
package com.bramerel.suit.collage.widget.toolbar;

public abstract class PhotoEditBarBase {
}
