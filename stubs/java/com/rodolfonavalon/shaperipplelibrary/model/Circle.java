// Stand-in for the ShapeRipple library, which no registry here serves: a round ripple.
package com.rodolfonavalon.shaperipplelibrary.model;

public class Circle extends BaseShape {
}
