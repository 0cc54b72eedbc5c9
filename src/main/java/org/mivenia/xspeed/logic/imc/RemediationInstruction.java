package org.mivenia.xspeed.logic.imc;

/**
 * An instruction from the endpoint assessment on how to make this device compliant.
 */
public class RemediationInstruction {
}
