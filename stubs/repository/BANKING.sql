-- Sample repository of the BANKING project: its programs and resolutions, in the tables of schema.sql.
INSERT INTO Programs VALUES
  (1, 'CUSTMAIN', 1, 0, NULL, 'COBOL/CUSTMAIN.cbl'),
  (2, 'ACCTUPD', 1, 0, NULL, 'COBOL/ACCTUPD.cbl'),
  (3, 'CUSTRD', 1, 0, NULL, 'COBOL/CUSTRD.cbl'),
  (4, 'CUSTWR', 1, 0, NULL, 'COBOL/CUSTWR.cbl'),
  (5, 'AUDITLOG', 1, 0, NULL, 'COBOL/AUDITLOG.cbl'),
  (6, 'GETRATE', 2, 0, 'RATEPKG', 'PLI/RATEPKG.pli'),
  (7, 'ASMDATE', 4, 0, 'ASMUTIL', 'ASM/ASMUTIL.asm'),
  (8, 'ACCTLOG', 1, 1, NULL, 'COBOL/ACCTLOG.cbl');
-- AUDLOG is the name AUDITLOG is called by; a PL1 program is also named with its ancestor, as resolution values hold it
INSERT INTO ProgramAliases VALUES (1, 'CUSTMAIN', 0), (2, 'ACCTUPD', 0), (3, 'CUSTRD', 0), (4, 'CUSTWR', 0), (5, 'AUDITLOG', 0),
  (5, 'AUDLOG', 0), (6, 'GETRATE', 0), (6, 'RATEPKG:GETRATE', 0), (7, 'ASMDATE', 0), (8, 'ACCTLOG', 0);

-- statement types: 1 CALL, 2 EXEC CICS LINK, 3 EXEC CICS XCTL
INSERT INTO Points VALUES
  (1, 'COBOL/CUSTMAIN.cbl', 42, 1, 5, 0, 'CUSTMAIN', 'COBOL/CUSTMAIN.cbl', 0, FALSE),
  (2, 'COBOL/CUSTMAIN.cbl', 58, 1, 5, 0, 'CUSTMAIN', 'COBOL/CUSTMAIN.cbl', 0, FALSE),
  (3, 'COBOL/ACCTUPD.cbl', 31, 2, 5, 0, 'ACCTUPD', 'COBOL/ACCTUPD.cbl', 0, FALSE),
  (4, 'COBOL/ACCTUPD.cbl', 62, 1, 5, 0, 'ACCTUPD', 'COBOL/ACCTUPD.cbl', 0, FALSE),
  (5, 'COBOL/ACCTUPD.cbl', 75, 1, 5, 0, 'ACCTUPD', 'COBOL/ACCTUPD.cbl', 0, TRUE),
  (6, 'COBOL/ACCTUPD.cbl', 89, 3, 5, 0, 'ACCTUPD', 'COBOL/ACCTUPD.cbl', 0, FALSE);

INSERT INTO Journal VALUES
  (1, 1, 'AUTOMATICALLY_RESOLVED', '', '2024-01-10 09:00:00', 1, FALSE),
  (2, 2, 'AUTOMATICALLY_RESOLVED', '', '2024-01-10 09:00:00', 1, FALSE),
  (3, 2, 'AUTOMATICALLY_RESOLVED', '', '2024-02-12 09:00:00', 2, FALSE),
  (4, 2, 'AUTOMATICALLY_RESOLVED', '', '2024-03-01 09:00:00', 3, FALSE),
  (5, 2, 'MANUALLY_RESOLVED', 'jsmith', '2024-04-15 14:30:00', 4, FALSE),
  (6, 3, 'NOT_RESOLVED', '', '2024-01-10 09:00:00', 1, FALSE),
  (7, 4, 'AUTOMATICALLY_RESOLVED', '', '2024-01-10 09:00:00', 1, FALSE),
  (8, 5, 'MANUALLY_RESOLVED', 'jsmith', '2023-11-20 11:00:00', 1, FALSE),
  (9, 6, 'MANUALLY_RESOLVED', 'mbrown', '2024-05-02 16:45:00', 1, TRUE);

-- type -1: a program that is not in the project
INSERT INTO JournalValues VALUES
  (1, 'CUSTRD', 1, NULL), (1, 'CUSTWR', 1, NULL),
  (2, 'CUSTRD', 1, NULL),
  (3, 'CUSTRD', 1, NULL),
  (4, 'CUSTRD', 1, NULL), (4, 'CUSTWR', 1, NULL),
  (5, 'CUSTRD', 1, NULL), (5, 'AUDLOG', 1, NULL),
  (7, 'RATEPKG:GETRATE', 2, NULL), (7, 'ASMDATE', 4, 'ASMUTIL'),
  (8, 'ACCTLOG', 1, NULL),
  (9, 'MENUPGM', -1, NULL);
