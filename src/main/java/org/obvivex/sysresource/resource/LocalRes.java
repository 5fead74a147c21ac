package org.obvivex.sysresource.resource;

/** An image resource that ships with the app (never downloaded). */
public class LocalRes extends WBImageRes {
}
