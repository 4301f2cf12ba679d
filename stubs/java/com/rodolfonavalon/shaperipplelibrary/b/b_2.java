// Stand-in for the ShapeRipple library, which no registry here serves: the round ripple shape.
package com.rodolfonavalon.shaperipplelibrary.b;

public class b_2 {
}
