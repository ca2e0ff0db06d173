/*
 * Holds one pie slice's name and value, both fixed once the constructor sets them.
 */
package cn.lantaria.tool;

/**
 * 饼图的一块：名称和数值
 */
public class PieData {

	private String name;
	private float value;

	public PieData(String name, float value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public float getValue() {
		return value;
	}
}
