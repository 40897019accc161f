/*
 * Groups name, age, height, weight and sex values as public fields, each tagged with BeanTag
 * against the ProtocolWeb0x01 and ProtocolWeb0x02 classes.
 */
package net.dalrivan.beans;

import net.dalrivan.annotations.BeanTag;
import net.dalrivan.annotations.MapTag;
import net.dalrivan.app.protocol.ProtocolWeb0x01;
import net.dalrivan.app.protocol.ProtocolWeb0x02;
import net.dalrivan.interfaces.IBean;

public class GlobalBean implements IBean{
	/**
	 * Name is the only field with per-class names, RegName for ProtocolWeb0x01 and ResidentName
	 * for ProtocolWeb0x02; the others list both classes under one name.
	 */
	@BeanTag(name="Name", refClassesMap={@MapTag(name="RegName", refClass=ProtocolWeb0x01.class),
											@MapTag(name="ResidentName", refClass=ProtocolWeb0x02.class)})
	public String Name;
	
	@BeanTag(name="Age", refClasses={ProtocolWeb0x01.class,ProtocolWeb0x02.class})
	public Integer Age;
	@BeanTag(name="Height", refClasses={ProtocolWeb0x01.class,ProtocolWeb0x02.class})
	public Integer Height;
	@BeanTag(name="Weight", refClasses={ProtocolWeb0x01.class,ProtocolWeb0x02.class})
	public Float Weight;
	@BeanTag(name="Sex", refClasses={ProtocolWeb0x01.class,ProtocolWeb0x02.class})
	public BeanMap Sex;
	
}
