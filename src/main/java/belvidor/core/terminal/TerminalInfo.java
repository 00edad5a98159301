package belvidor.core.terminal;

import java.util.Date;

/**
 *   The class represents the terminal information.
 */
public class TerminalInfo 
{
	/**
	 * Object fields start null and are stored exactly as passed to their setters; nothing here
	 * checks or converts them.
	 */
	private String terminal_id        = null;
	private String short_name        = null;
	/**
	 * Int fields without an initializer read as 0 until set, and active reads false.
	 */
	private int terminal_type;
	private boolean active;
	private int support_team;
   	private int condition;
	private String card_acceptor = null;
	/**
	 * Starts at -1 rather than 0, so a participant id that was never set reads as -1.
	 */
	private int participant_id          = -1;
	private String pos_geographic_data = null;
	private String sponsor_bank       = null;
	private String pos_data_code      = null;
	private String serial_nr          = null;
	/**
	 * The setter stores the caller's Date and the getter returns that same object, so changing it
	 * afterwards changes this terminal's date.
	 */
	private Date date_deployed       = null;
	private String status             = null;
	private String hardware_config    = null;
	private String value_bars         = null;
	private String miscellaneous      = null;
	private int security_team;
	private int media_team;
	private int supplies_team;
	private int terminal_mode;
	/**
	 * Opaque reference of any type; callers must cast what getUserRef returns.
	 */
	private Object user_ref;


	
	/**
	 *  Returns the terminal identifier for this terminal
	 */
	public String getId()
	{
		return terminal_id;
	}

	/**
	 *  Sets the terminal identifier for this terminal
	 */
	public void setId(String terminal_id)
	{
		this.terminal_id = terminal_id;
	}

	/**
	 *  Returns the serial number for this terminal
	 */
	public String getSerialNr()
	{
		return serial_nr;
	}

	/**
	 *  Sets the serial number for this terminal
	 */
	public void setSerialNr(String serial_nr)
	{
		this.serial_nr = serial_nr;
	}

	/**
	 *  Returns the short name describing this terminal
	 */
	public String getShortName()
	{
		return short_name;
	}

	/**
	 *  Returns the security team responsible for maintaining this terminal
	 */
	public int getSecurityTeam()
	{
		return security_team;
	}

	/**
	 *  Sets the security team responsible for maintaining this terminal
	 */
	public void setSecurityTeam(int security_team)
	{
		this.security_team = security_team;
	}

	
	/**
	 *  Returns the POS data code for this terminal
	 */
	public String getPosDataCode()
	{
		return pos_data_code;
	}

	/**
	 *  Sets the POS data code for this terminal
	 */
	public void setPosDataCode(String pos_data_code)
	{
		this.pos_data_code = pos_data_code;
	}

	/**
	 *  Returns the status of this terminal
	 */
	public String getStatus()
	{
		return status;
	}

	/**
	 *  Returns the type of this terminal
	 */
	public int getType()
	{
		return terminal_type;
	}

	/**
	 *  Sets the type of this terminal
	 */
	public void setType(int terminal_type)
	{
		this.terminal_type = terminal_type;
	}

	/**
	 *  Sets the status of this terminal
	 */
	public void setStatus(String status)
	{
		this.status = status;
	}

	
	/**
	 *  Returns the reference object for the user of the terminal
	 */
	public Object getUserRef()
	{
		return user_ref;
	}

	/**
	 *  Returns the hardware configuration description for this terminal
	 */
	public String getHardwareConfig()
	{
		return hardware_config;
	}

	/**
	 *  Sets the hardware configuration description for this terminal
	 */
	public void setHardwareConfig(String hardware_config)
	{
		this.hardware_config = hardware_config;
	}

	/**
	 *  Returns the terminal mode for this terminal
	 */
	public int getTerminalMode()
	{
		return terminal_mode;
	}

	/**
	 *  Sets the terminal mode for this terminal
	 */
	public void setTerminalMode(int terminal_mode)
	{
		this.terminal_mode = terminal_mode;
	}

	/**
	 *  Sets the reference to an object representing ther user of this terminal
	 */
	public void setUserRef(Object user_ref)
	{
		this.user_ref = user_ref;
	}

	/**
	 * Sets the active state of this terminal
	 */
	public void setActive(boolean active)
	{
		this.active = active;
	}
  
	/**
	 * Sets the active state of this terminal; 1 means active
	 */
	public void setActive(int active)
	{
		// Only exactly 1 means active; 0, 2 or -1 all give false.
		this.active = (active == 1);
	}

	/**
	 * Returns the active state of this terminal
	 */
	public boolean getActive()
	{
		return active;
	}


	/**
	 * Return the terminal miscellaneous.
	 */
	public String getMiscellaneous() {
		return miscellaneous;
	}

	/**
	 * Set the terminal miscellaneous.
	 */
	public void setMiscellaneous(String miscellaneous) {
		this.miscellaneous = miscellaneous;
	}
	
	/**
	 * Returns the terminal pos geographic data.
	 * */
	public String getPosGeographicData() {
		return pos_geographic_data;
	}
	
public void setPosGeographicData(String pos_geographic_data) {
	this.pos_geographic_data = pos_geographic_data;
}

	/**
	 * Leaves every field at its default, including a null id and short name.
	 */
	public TerminalInfo()
	  {
	  }
	
	public TerminalInfo(String terminal_id)
	{
	  this.terminal_id = terminal_id;
	  // The short name defaults to the id, so it is non-null whenever the id is.
	  this.short_name = terminal_id;
	}
	
	
	public TerminalInfo(String terminal_id, String short_name)
	{
	  this.terminal_id = terminal_id;
	  // Both are stored as given; a null short name is kept and not replaced by the id.
	  this.short_name = short_name;
	}

	
	/**
	 * Return the terminal support team.
	 */
	public int getSupportTeam()
	{
		return support_team;
	}

	/**
	 * Set the terminal support team.
	 */
	public void setSupportTeam(int support_team) {
		this.support_team = support_team;
	}

	/**
	 * Returns the terminal card acceptor
	 */
	public String getCardAcceptor()
	{
		return card_acceptor;
	}

	/**
	 * Sets the terminal card acceptor
	 * 
	 * @param card_acceptor	card acceptor.
	 */
	public void setCardAcceptor(String card_acceptor) {
		this.card_acceptor = card_acceptor;
	}

	/**
	 * Returns the terminal participant id
	 */
	public int getParticipantId()
	{
		return participant_id;
	}

	/**
	 * Sets the terminal participant id
	 */
	public void setParticipantId(int participant_id) {
		this.participant_id = participant_id;
	}

	/**
	 * Returns the supplies team which supplies media to this terminal
	 */
	public int getSuppliesTeam()
	{
		return supplies_team;
	}

	/**
	 * Sets the supplies team which supplies media to this terminal
	 */
	public void setSuppliesTeam(int supplies_team) {
		this.supplies_team = supplies_team;
	}

	/**
	 * Returns the terminal date deployed
	 */
	public Date getDateDeployed()
	{
		return date_deployed;
	}

	/**
	 * Sets the terminal date deployed
	 */
	public void setDateDeployed(Date date_deployed) {
		this.date_deployed = date_deployed;
	}

	/**
	 * Returns the terminal sponsor bank
	 */
	public String getSponsorBank()
	{
		return sponsor_bank;
	}

	/**
	 * Sets the terminal sponsor bank.
	 */
	public void setSponsorBank(String sponsor_bank) {
		this.sponsor_bank = sponsor_bank;
	}
	
	
	/**
	 * Returns the terminal condition.
	 */
	public int getCondition()
	{
		return condition;
	}

	/**
	 * Set the terminal Condition.
	 */
	public void setCondition(int condition) {
		this.condition = condition;
	}

	
	/**
	 * Returns the terminal value bars.
	 */
	public String getValueBars()
	{
		return value_bars;
	}

	/**
	 * Set the terminal value bars.
	 */
	public void setValueBars(String value_bars) {
		this.value_bars = value_bars;
	}

	/**
	 * Returns the terminal media team.
	 */
	public int getMediaTeam()
	{
		return media_team;
	}

	/**
	 * Set the terminal media team.
	 */
	public void setMediaTeam(int media_team) {
		this.media_team = media_team;
	}

	/**
	 *  Sets the terminal name.
	 */
	public void setShortName(String short_name) {
		this.short_name = short_name;
	}
}
