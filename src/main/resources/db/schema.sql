-- The tables and columns of the MES database that the panel's DAOs (joborderhourlyplan.*,
-- service.EmployeeStateService) read and write. MariaDB / MySQL; the code writes table names in
-- both cases, so the server runs with lower_case_table_names=1.
-- Flags are TINYINT(1) (read with getBoolean), ids read as (Integer) getObject are signed INT,
-- durations are milliseconds (BIGINT), quantities DOUBLE.

CREATE TABLE IF NOT EXISTS tbl_plants (
    plant_id INT NOT NULL PRIMARY KEY,
    plant_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS tbl_workcenter_types (
    workcenter_type_id INT NOT NULL PRIMARY KEY,
    workcenter_type_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS tbl_workcenters (
    workcenter_id INT NOT NULL PRIMARY KEY,
    workcenter_no VARCHAR(64),
    workcenter_name VARCHAR(255),
    workcenter_type_id INT,
    visual_order INT
);

CREATE TABLE IF NOT EXISTS tbl_workstation_types (
    workstation_type_id INT NOT NULL PRIMARY KEY,
    workstation_type_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS tbl_warehouses (
    warehouse_id INT NOT NULL PRIMARY KEY,
    parent_id INT,
    warehouse_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS tbl_workstations (
    workstation_id INT NOT NULL PRIMARY KEY,
    workstation_no VARCHAR(64),
    workstation_name VARCHAR(255),
    workstation_type_id INT,
    workcenter_id INT,
    plant_id INT,
    panel_id INT,
    warehouse_id INT,
    input_warehouse_location_no VARCHAR(64),
    workstation_category_id INT,
    workstation_status VARCHAR(32),
    workstation_state VARCHAR(64),
    parent_id INT,
    child_id INT,
    visual_order INT,
    base_unit VARCHAR(32),
    panel_active TINYINT(1) DEFAULT 0,
    panel_ip VARCHAR(64),
    panel_update_date DATETIME(3),
    max_user_count INT,
    port INT,
    source_ip VARCHAR(64),
    destination_ip VARCHAR(64),
    gateway VARCHAR(64),
    mac_address VARCHAR(64),
    opc_host VARCHAR(255),
    opc_port VARCHAR(16),
    opc_security_policy VARCHAR(64),
    opc_security_mode VARCHAR(64),
    modbus_host VARCHAR(255),
    modbus_port VARCHAR(16),
    modbus_polling_interval INT,
    mqtt_sub_topic_name VARCHAR(255),
    mqtt_broker_url VARCHAR(255),
    iot_com_src VARCHAR(32),
    s7_host VARCHAR(255),
    s7_port VARCHAR(16),
    s7_rack INT,
    s7_slot INT,
    s7_ctrl_type VARCHAR(32),
    s7_polling_interval BIGINT,
    skip_headcount_control TINYINT(1) DEFAULT 0,
    iiot_card_available TINYINT(1) DEFAULT 0,
    enable_allow_multi_login TINYINT(1) DEFAULT 0,
    useSamePalletLogBarcodeForSameEmployeeAndBarcode TINYINT(1) DEFAULT 0,
    skip_checklist_submit_success_modal TINYINT(1) DEFAULT 0,
    skip_end_setup_confirmation_modal TINYINT(1) DEFAULT 0,
    skip_pallet_component_report_modal TINYINT(1) DEFAULT 0,
    skip_end_job_quantity_confirmation_question_modal TINYINT(1) DEFAULT 0,
    skip_end_job_transfer_amount_confirmation_modal TINYINT(1) DEFAULT 0,
    skip_end_job_erp_operation_result_modal TINYINT(1) DEFAULT 0,
    skip_end_job_save_succesful_modal TINYINT(1) DEFAULT 0,
    skip_notifications_not_confirmed_modal TINYINT(1) DEFAULT 0,
    enable_machine_lock TINYINT(1) DEFAULT 0,
    opc_active TINYINT(1) DEFAULT 0,
    modbus_active TINYINT(1) DEFAULT 0,
    read_data_from_kafka TINYINT(1) DEFAULT 0,
    mqtt_active TINYINT(1) DEFAULT 0,
    process_sensor_data TINYINT(1) DEFAULT 0,
    auto_job_ctrl_by_msg TINYINT(1) DEFAULT 0,
    msg_sender TINYINT(1) DEFAULT 0,
    enable_end_job_target_quantity TINYINT(1) DEFAULT 0,
    iot_active TINYINT(1) DEFAULT 0,
    s7_active TINYINT(1) DEFAULT 0,
    s7l_active TINYINT(1) DEFAULT 0,
    process_station TINYINT(1) DEFAULT 0,
    enable_cycle_duration_tracking TINYINT(1) DEFAULT 0,
    master_slave TINYINT(1) DEFAULT 0,
    master_slave_high TINYINT(1) DEFAULT 0,
    loading_state TINYINT(1) DEFAULT 0,
    loading_state_high TINYINT(1) DEFAULT 0,
    loading_state_count TINYINT(1) DEFAULT 0,
    running_state_high TINYINT(1) DEFAULT 0,
    automatic_stop_high TINYINT(1) DEFAULT 0,
    rfid_auto_login TINYINT(1) DEFAULT 0,
    hsc2_scrap_count TINYINT(1) DEFAULT 0,
    hsc3_scrap_count TINYINT(1) DEFAULT 0,
    hsc2_rework_count TINYINT(1) DEFAULT 0,
    hsc3_rework_count TINYINT(1) DEFAULT 0,
    auto_pallet TINYINT(1) DEFAULT 0,
    wastage_calculate TINYINT(1) DEFAULT 0
);

-- The caller gives the panel id; a panel is known per plant.
CREATE TABLE IF NOT EXISTS tbl_panels (
    panel_id INT NOT NULL,
    plant_id INT NOT NULL,
    panel_name VARCHAR(255),
    active TINYINT(1) DEFAULT 1,
    create_date DATETIME(3),
    update_date DATETIME(3),
    software_version VARCHAR(64),
    last_deployed_date DATETIME(3),
    ip_address VARCHAR(64),
    PRIMARY KEY (panel_id, plant_id)
);

-- A state change is logged once: the same workstation, start time and state again is a
-- "Duplicate entry", which the DAO reports as -1.
CREATE TABLE IF NOT EXISTS tbl_machine_state_change_logs (
    state_change_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    is_active TINYINT(1) DEFAULT 1,
    workstation_id INT NOT NULL,
    production_order_id INT,
    state VARCHAR(64) NOT NULL,
    start_time DATETIME(3) NOT NULL,
    finish_time DATETIME(3) NULL,
    shift_id INT,
    shift_start_time DATETIME(3),
    shift_end_time DATETIME(3),
    login_employee_id INT NULL,
    energy_consumption DOUBLE,
    deck_info VARCHAR(255),
    UNIQUE KEY uk_machine_state_change (workstation_id, start_time, state)
);

CREATE TABLE IF NOT EXISTS tbl_workstation_state_change_logs (
    state_change_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    is_active TINYINT(1) DEFAULT 1,
    workstation_id INT NOT NULL,
    production_order_id INT,
    state VARCHAR(64) NOT NULL,
    start_time DATETIME(3) NOT NULL,
    finish_time DATETIME(3) NULL,
    shift_id INT,
    shift_start_time DATETIME(3),
    shift_end_time DATETIME(3),
    stop_cause_id INT,
    create_date DATETIME(3),
    login_employee_id INT NULL,
    stop_id INT,
    description VARCHAR(255),
    UNIQUE KEY uk_workstation_state_change (workstation_id, start_time, state)
);

CREATE TABLE IF NOT EXISTS tbl_production_order_quantities (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    is_active TINYINT(1) DEFAULT 1,
    workstation_id INT,
    production_order_id INT,
    cycle_quantity INT,
    produced_quantity DOUBLE,
    defect_quantity DOUBLE,
    rework_quantity DOUBLE,
    setup_quantity DOUBLE,
    setup_defect_quantity DOUBLE,
    material_count_info TEXT,
    actual_date DATETIME(3),
    shift_id INT,
    shift_start_time DATETIME(3),
    shift_end_time DATETIME(3),
    login_employee_id INT,
    onschedule_employee DOUBLE,
    onschedule_job_order DOUBLE,
    machine2_good_quantity DOUBLE,
    employee_produced_quantity DOUBLE,
    employee_total_good_during_login DOUBLE,
    create_date DATETIME(3),
    job_order_operation_id INT,
    employee_scrap DOUBLE,
    employee_rework DOUBLE,
    employee_stop_duration BIGINT,
    employee_working_duration BIGINT,
    job_working_duration BIGINT,
    job_stop_duration BIGINT,
    employee_planned_stop_duration BIGINT,
    job_planned_stop_duration BIGINT,
    employee_login_date DATETIME(3),
    emp_planned_duration BIGINT,
    job_setup_duration BIGINT,
    job_stop_id INT,
    job_stop_cause_id INT,
    emp_stop_id INT,
    emp_stop_cause_id INT,
    version_num VARCHAR(64),
    shift_stop_duration BIGINT,
    production_state VARCHAR(64),
    production_previous_state VARCHAR(64),
    hsc1 INT, hsc2 INT, hsc3 INT, hsc4 INT, hsc5 INT, hsc6 INT, hsc7 INT, hsc8 INT, hsc9 INT, hsc10 INT,
    hsc11 INT, hsc12 INT, hsc13 INT, hsc14 INT, hsc15 INT, hsc16 INT, hsc17 INT, hsc18 INT, hsc19 INT, hsc20 INT,
    job_from_plc TINYINT(1),
    stop_from_plc TINYINT(1),
    plc_stop_cause_id INT,
    plc_stop_no INT,
    setup_cycle_quantity INT,
    employee_setup_cycle_quantity INT,
    energy_consumption DOUBLE,
    is_working_time TINYINT(1),
    min_cycle_time BIGINT,
    max_cycle_time BIGINT,
    employee_setup_duration BIGINT,
    energy_cost DOUBLE,
    energy_consumption_unit VARCHAR(32),
    power_cost_unit VARCHAR(32),
    maintenance_stop_duration BIGINT,
    indirect_stop_duration BIGINT,
    current_worker_count INT
);

CREATE TABLE IF NOT EXISTS tbl_production_order_cycle_durations (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    job_order_operation_id INT,
    actual_cycle_duration BIGINT,
    produced_quantity DOUBLE,
    create_date DATETIME(3),
    stock_id INT,
    plant_id INT,
    operator_id INT,
    workstation_id INT,
    planned_cycle_duration BIGINT,
    produced_cycle_quantity INT,
    cycle_produced_rate DOUBLE,
    batch VARCHAR(255),
    trace_number VARCHAR(64),
    component_barcode VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS tbl_opc_key_settings (
    opc_key_setting_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    plc_key VARCHAR(255),
    data_type VARCHAR(32),
    msf_key VARCHAR(64),
    plant_id INT,
    workstation_id INT NULL,
    panel_id INT NULL,
    plc_model VARCHAR(64),
    active TINYINT(1) DEFAULT 1,
    create_date DATETIME(3),
    update_date DATETIME(3),
    modbus_register_start INT,
    modbus_register_end INT,
    data_length INT,
    opc_node_id VARCHAR(255),
    data_read TINYINT(1) DEFAULT 0,
    data_write TINYINT(1) DEFAULT 0,
    for_opc TINYINT(1) DEFAULT 0,
    for_modbus TINYINT(1) DEFAULT 0,
    for_mqtt TINYINT(1) DEFAULT 0,
    description VARCHAR(255),
    opc_name_space_index INT,
    identifier_type VARCHAR(32),
    start_index INT,
    end_index INT,
    bit_position INT,
    byte_order VARCHAR(32),
    equipment_id INT,
    variable_id INT,
    mqtt_data_topic_name VARCHAR(255),
    expression VARCHAR(255),
    queue_number INT,
    reference_code VARCHAR(255),
    msf_parameter_key VARCHAR(255),
    plc_parameter_key VARCHAR(255)
);

-- The server plans the rows; the panel only updates their quantities.
CREATE TABLE IF NOT EXISTS tbl_job_order_hourly_plan (
    job_order_hourly_plan_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    job_order_operation_id INT NOT NULL,
    job_order_id INT,
    workstation_id INT,
    shift_id INT,
    shift_start_date DATETIME(3) NOT NULL,
    shift_end_date DATETIME(3),
    range_start DATETIME(3) NOT NULL,
    range_end DATETIME(3) NOT NULL,
    update_date DATETIME(3),
    planned_quantity DOUBLE,
    good_quantity DOUBLE,
    scrap_quantity DOUBLE,
    rework_quantity DOUBLE,
    planned_stop_duration BIGINT
);

-- Employees and their encoded passwords (PersonalMenuForm, ItSettingsPanel).
CREATE TABLE IF NOT EXISTS tbl_employees (
    employee_id INT NOT NULL PRIMARY KEY,
    employee_no VARCHAR(64),
    first_name VARCHAR(255),
    last_name VARCHAR(255),
    password VARCHAR(255),
    panel_master TINYINT(1) DEFAULT 0,
    scrap_master TINYINT(1) DEFAULT 0,
    group_type VARCHAR(32) DEFAULT 'PRODUCTION'
);

-- The employees logged in at a panel, one row per employee: where, since when, on which
-- operation and in which state (EmployeeService, EmployeeStateService).
CREATE TABLE IF NOT EXISTS tbl_panel_employees (
    employee_id INT NOT NULL PRIMARY KEY,
    panel_id INT NOT NULL,
    workstation_id INT,
    shift_id INT,
    shift_start_date DATETIME(3),
    login_date DATETIME(3),
    login_with_rfid TINYINT(1) DEFAULT 0,
    job_order_operation_id INT DEFAULT 0,
    job_start_date DATETIME(3),
    job_order_state VARCHAR(64),
    stop_id INT DEFAULT 0,
    stop_cause_id INT DEFAULT 0,
    stop_reason VARCHAR(255),
    planned_stop TINYINT(1) DEFAULT 0,
    stop_decrease_performance TINYINT(1) DEFAULT 0
);

CREATE TABLE IF NOT EXISTS tbl_stop_cause_types (
    stop_cause_type_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    stop_cause_type_code VARCHAR(64),
    stop_cause_type_name VARCHAR(255),
    group_type VARCHAR(32),
    plant_id INT
);

-- Stop causes by number per plant. An auto-active cause with a start time is a stop scheduled
-- daily at that time for duration ms; workcenter_id NULL is for every work center.
CREATE TABLE IF NOT EXISTS tbl_stop_causes (
    stop_cause_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    stop_cause_no VARCHAR(64),
    stop_cause_name VARCHAR(255),
    stop_cause_type_id INT,
    plant_id INT,
    workcenter_id INT NULL,
    active TINYINT(1) DEFAULT 1,
    planned TINYINT(1) DEFAULT 0,
    auto_active TINYINT(1) DEFAULT 0,
    job_stop TINYINT(1) DEFAULT 0,
    decrease_job_performance TINYINT(1) DEFAULT 0,
    decrease_employee_performance TINYINT(1) DEFAULT 0,
    duration INT,
    downtime_threshold INT,
    cost_rate DOUBLE DEFAULT 0,
    start_time TIME NULL
);

-- Stops of job order operations; duration in ms, finish_time NULL while open.
CREATE TABLE IF NOT EXISTS tbl_stops (
    stop_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    employee_id INT NULL,
    job_order_id INT,
    job_order_operation_id INT,
    shift_id INT,
    stop_cause_id INT,
    workstation_id INT,
    produced_cycle_quantity DOUBLE,
    stop_type_group VARCHAR(32),
    start_time DATETIME(3) NOT NULL,
    finish_time DATETIME(3) NULL,
    duration BIGINT DEFAULT 0,
    decrease_job_performance TINYINT(1) DEFAULT 0,
    decrease_emp_performance TINYINT(1) DEFAULT 0,
    job_stop TINYINT(1) DEFAULT 0,
    planned TINYINT(1) DEFAULT 0,
    from_plc TINYINT(1) DEFAULT 0,
    cost_rate DOUBLE DEFAULT 0,
    currency VARCHAR(16),
    machine_state VARCHAR(32),
    explanation VARCHAR(255),
    reference_stop_id INT NULL,
    automatic_stop TINYINT(1) DEFAULT 0,
    last_open_stop_id INT NULL,
    skip_modification TINYINT(1) DEFAULT 0,
    create_date DATETIME(3),
    update_date DATETIME(3),
    KEY ix_stops_operation (job_order_operation_id),
    KEY ix_stops_workstation_open (workstation_id, finish_time)
);

CREATE TABLE IF NOT EXISTS tbl_scrap_types (
    scrap_type_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    scrap_description VARCHAR(255),
    type_scrap TINYINT(1) DEFAULT 0,
    type_rework TINYINT(1) DEFAULT 0,
    plant_id INT
);

CREATE TABLE IF NOT EXISTS tbl_scrap_causes (
    scrap_cause_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    unique_code VARCHAR(64),
    scrap_cause_name VARCHAR(255),
    scrap_type_id INT,
    plant_id INT
);

-- Shifts as daily spans; an end not after the start is on the next day. shift_type is NORMAL
-- or DUMMY; workcenter_id NULL is for every work center.
CREATE TABLE IF NOT EXISTS tbl_shifts (
    shift_id INT NOT NULL PRIMARY KEY,
    shift_name VARCHAR(255),
    shift_type VARCHAR(32),
    workcenter_id INT NULL,
    plant_id INT,
    start_time TIME NOT NULL,
    end_time TIME NOT NULL
);

-- Pictures and documents of records; table_type is a MediaTableTypeEnum message.
CREATE TABLE IF NOT EXISTS tbl_media (
    media_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    reference_id INT NOT NULL,
    table_type VARCHAR(64) NOT NULL,
    document_name VARCHAR(255),
    extension VARCHAR(32),
    path VARCHAR(1024)
);

-- Job order operations as the panels run them (status a JobOrderStatusEnum name, quantities in
-- cycles, production_state and the current stop as the panel last recorded them).
CREATE TABLE IF NOT EXISTS tbl_job_order_operations (
    job_order_operation_id INT NOT NULL PRIMARY KEY,
    job_order_id INT,
    prod_order_id INT,
    panel_id INT,
    job_order_status VARCHAR(32),
    planned_cycle_quantity DOUBLE DEFAULT 0,
    produced_cycle_quantity DOUBLE DEFAULT 0,
    actual_start DATETIME(3),
    actual_finish DATETIME(3),
    setup_start DATETIME(3),
    production_state VARCHAR(64),
    stop_id INT NULL,
    stop_cause_id INT NULL,
    update_date DATETIME(3)
);

CREATE TABLE IF NOT EXISTS tbl_job_order_stocks (
    job_order_operation_id INT NOT NULL,
    stock_id INT NOT NULL,
    produced_quantity DOUBLE DEFAULT 0,
    scrap_quantity DOUBLE DEFAULT 0,
    rework_quantity DOUBLE DEFAULT 0,
    cycle_produce_rate DOUBLE,
    update_date DATETIME(3),
    PRIMARY KEY (job_order_operation_id, stock_id)
);

CREATE TABLE IF NOT EXISTS tbl_workstation_components (
    workstation_component_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    workstation_id INT,
    job_order_operation_id INT,
    stock_id INT,
    quantity DOUBLE DEFAULT 0,
    total_used_quantity DOUBLE DEFAULT 0,
    used_height DOUBLE,
    used_width DOUBLE,
    pushed_on_pallet_log_count INT DEFAULT 0,
    user_total_entered_amount DOUBLE DEFAULT 0,
    update_date DATETIME(3)
);

-- Pallets (status a PalletStatusEnum name), their logs and the components each log consumed.
CREATE TABLE IF NOT EXISTS tbl_pallets (
    pallet_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    job_order_id INT,
    job_order_operation_id INT,
    stock_id INT,
    barcode VARCHAR(255),
    reported_by INT,
    good_quantity DOUBLE DEFAULT 0,
    scrap_quantity DOUBLE DEFAULT 0,
    rework_quantity DOUBLE DEFAULT 0,
    pallet_status VARCHAR(32),
    create_date DATETIME(3)
);

CREATE TABLE IF NOT EXISTS tbl_pallet_logs (
    pallet_log_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    pallet_id INT NOT NULL,
    employee_id INT,
    quantity DOUBLE DEFAULT 0,
    active TINYINT(1) DEFAULT 1,
    create_date DATETIME(3)
);

CREATE TABLE IF NOT EXISTS tbl_pallet_log_components (
    pallet_log_component_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    pallet_log_id INT NOT NULL,
    stock_transfer_notification_detail_id INT,
    stock_id INT,
    quantity DOUBLE DEFAULT 0
);

CREATE TABLE IF NOT EXISTS tbl_rework_reprocesses (
    rework_reprocess_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    rework_id INT,
    stock_id INT,
    rework_reason_id INT,
    quantity DOUBLE,
    job_order_operation_id INT,
    operation_id INT,
    employee_id INT,
    note VARCHAR(1024),
    create_date DATETIME(3)
);

-- Power unit prices by time of day; an end not after the start runs over midnight.
CREATE TABLE IF NOT EXISTS tbl_power_tariffs (
    power_tariff_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    plant_id INT,
    start_time TIME NOT NULL,
    end_time TIME NOT NULL,
    unit_price DOUBLE,
    currency VARCHAR(16)
);
