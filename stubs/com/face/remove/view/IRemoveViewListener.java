package com.face.remove.view;

/**
 * Stand-in (stubs/): the listener of the object-removal tool's view. The square editor hands an
 * empty one; the tool reports nothing through it.
 */
public interface IRemoveViewListener {
}
