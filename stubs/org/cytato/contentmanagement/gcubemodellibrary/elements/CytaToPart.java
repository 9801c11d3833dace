// Stand-in for the outside library that cannot be had here: a small in-memory replacement (see README).
package org.cytato.contentmanagement.gcubemodellibrary.elements;

public class CytaToPart extends CytaToElement {
}
