// Stand-in for the ShapeRipple library, which no registry here serves: the shape of a ripple.
package com.rodolfonavalon.shaperipplelibrary.model;

public abstract class BaseShape {
}
