// Stand-in for the Gensee live-class SDK's data type State (only passed through callbacks; stays empty).
package com.gensee.routine;

public class State {
}
