{
  "description": "Follows a change of a customer document: logged, then archived when deleted.",
  "initialState": "Changed",
  "states": [
    { "name": "Changed", "on": { "insert": "Logged", "update": "Logged", "delete": "Archived" } },
    { "name": "Logged", "final": true },
    { "name": "Archived", "final": true }
  ]
}
