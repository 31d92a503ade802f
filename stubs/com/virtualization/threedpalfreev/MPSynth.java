// Stand-in for the outside MPSynth class (its library is not served here): My Faces only creates one.
package com.virtualization.threedpalfreev;

public class MPSynth {
}
