-- The tables of a project's repository: its programs and the resolutions journal of its dynamic calls.
CREATE TABLE Programs(ProgramID INT PRIMARY KEY, ProgramName VARCHAR(30), ProgramTypeID INT, OccurID INT, Ancestor VARCHAR(30), Path VARCHAR(200));
CREATE TABLE ProgramAliases(ProgramId INT REFERENCES Programs, AliasName VARCHAR(30), AliasType INT);
CREATE TABLE Points(PointID INT PRIMARY KEY, CallPath VARCHAR(200), CallLine INT, StmtType INT, ResType INT, Idx INT,
  ContextName VARCHAR(30), ContextPath VARCHAR(200), ContextSeq INT, Unused BOOLEAN);
CREATE TABLE Journal(EntryID INT PRIMARY KEY, PointID INT REFERENCES Points ON DELETE CASCADE, ResolutionType VARCHAR(30),
  UserName VARCHAR(30), EntryDate TIMESTAMP, EntryRank INT, Deleted BOOLEAN);
CREATE TABLE JournalValues(EntryID INT REFERENCES Journal ON DELETE CASCADE, Name VARCHAR(30), TypeID INT, Ancestor VARCHAR(30));
