/*
 * Immutable row built by StopBean.getStepBeanList from each stored step array; its fields are set
 * only in the constructor.
 */
package com.velvolio.bean;

/**
 * One turn-by-turn step as the steps list shows it: HTML instruction, distance and duration text.
 */
public class StepBean {
	
	/**
	 * The "" defaults are always overwritten by the constructor, so null arguments stay null.
	 */
	private String instructionText = "";
	private String distance = "";
	private String duration = "";
	
	public StepBean(String instructionText, String distance, String duration) {
		this.instructionText = instructionText;
		this.distance = distance;
		this.duration = duration;
	}

	public String getInstructionText() {
		return instructionText;
	}

	public String getDistance() {
		return distance;
	}

	public String getDuration() {
		return duration;
	}
}
