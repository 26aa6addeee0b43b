-- The MES database rows that match backend-seed.json, under the same ids, as a real backend that
-- shares the panel's database holds them: plant 1, its work centers, workstations 1-2 on panel 1,
-- employees 1-2 (password 1234), shifts covering the whole day and the stop causes the stand-in
-- serves. Load it after src/main/resources/db/schema.sql: mariadb mes < stubs/backend/backend-seed.sql
INSERT INTO tbl_plants (plant_id, plant_name) VALUES (1, 'Plant 1');
INSERT INTO tbl_workcenters (workcenter_id, workcenter_no, workcenter_name) VALUES (1, 'WC1', 'Pressing'), (2, 'WC2', 'Welding');
-- The workstations' warehouse, Main store, is a top store: its own parent, where stock tracking looks.
INSERT INTO tbl_warehouses (warehouse_id, parent_id, warehouse_name) VALUES (1, 1, 'Main store'), (2, NULL, 'Scrap store'), (3, NULL, 'Rework store');
INSERT INTO tbl_workstations (workstation_id, workstation_no, workstation_name, workcenter_id, plant_id, panel_id, warehouse_id,
    input_warehouse_location_no, workstation_status, workstation_state, max_user_count)
  VALUES (1, 'WS1', 'Press 1', 1, 1, 1, 1, 'A-01', 'ACTIVE', 'WAITING_FOR_JOB', 5),
         (2, 'WS2', 'Welding 1', 2, 1, 1, 1, 'A-01', 'ACTIVE', 'WAITING_FOR_JOB', 5);
INSERT INTO tbl_panels (panel_id, plant_id, panel_name, active) VALUES (1, 1, 'Panel 1', 1);
-- password: StandardPasswordEncoder hash of 1234
INSERT INTO tbl_employees (employee_id, employee_no, first_name, last_name, password, panel_master, scrap_master, group_type)
  VALUES (1, 'E001', 'Ada', 'Demir', '3da187be09dc6b0a2346076a261481cc82542b8c6fe1a59d0991dafc198db6fb6b57f21af5246535', 1, 1, 'PRODUCTION'),
         (2, 'E002', 'Ivo', 'Novak', '3da187be09dc6b0a2346076a261481cc82542b8c6fe1a59d0991dafc198db6fb6b57f21af5246535', 0, 0, 'PRODUCTION');
INSERT INTO tbl_shifts (shift_id, shift_name, shift_type, plant_id, start_time, end_time)
  VALUES (1, 'Morning', 'NORMAL', 1, '06:00:00', '14:00:00'), (2, 'Late', 'NORMAL', 1, '14:00:00', '22:00:00'),
         (3, 'Night', 'NORMAL', 1, '22:00:00', '06:00:00');
INSERT INTO tbl_stop_cause_types (stop_cause_type_id, stop_cause_type_code, stop_cause_type_name, group_type, plant_id)
  VALUES (1, 'MEC', 'Mechanical', 'PRODUCTION', 1), (2, 'PLN', 'Planned', 'PRODUCTION', 1);
INSERT INTO tbl_stop_causes (stop_cause_id, stop_cause_no, stop_cause_name, stop_cause_type_id, plant_id, planned, job_stop, duration, cost_rate)
  VALUES (1, 'S01', 'Tool change', 2, 1, 1, 0, 600000, 1.0), (2, 'S02', 'Malfunction', 1, 1, 0, 1, 0, 1.5);
-- The PLC of workstation 1 is the OPC UA stand-in on this machine (stubs/opcua/OpcUaStandIn.java).
UPDATE tbl_workstations SET opc_host = 'localhost', opc_port = '4840' WHERE workstation_id = 1;
